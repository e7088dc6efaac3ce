package com.evtavio.pokerstars;

import android.support.v4.app.Fragment;

/**
 * Base of the other-version screens' fragments (the loading movie).
 */
public class BaseFragment extends Fragment
{
}
