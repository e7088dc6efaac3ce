/*
 * Singleton that holds weak references to GLController listeners. When native code calls _update,
 * it forwards the handle, protocol and url to each controller still alive. Listeners that have
 * been collected are removed during that pass, so registering never keeps a controller alive.
 */
package com.evtavio.pokerstars;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.evtavio.casino.GLController;

/**
 * Native calling class for notifications when urls resolve
 */
public class UrlResolver
{
    private UrlResolver()
    {
    }

    UrlResolver(byte marker)
    {
        this();
    }

    public static void _update(String handle, String protocol, String url)
    {
        // An empty handle or url skips both notifying and pruning; a null handle or url throws
        // here.
        if (handle.length() > 0 && url.length() > 0)
        {
            // Notify live listeners and drop the ones that were collected
            for (Iterator itWeak = UrlResolverHolder.instance.listeners.iterator(); itWeak.hasNext();)
            {
                WeakReference<GLController> weakGLController
                    = (WeakReference<GLController>) itWeak.next();
                if (weakGLController != null)
                {
                    GLController glController = weakGLController.get();
                    if (glController != null)
                        glController.updateUrl(handle, protocol, url);
                    else
                        itWeak.remove();
                }
                else
                    itWeak.remove();
            }
        }
    }

    /**
     * WeakReference uses identity equality, so adding the same controller twice stores two entries
     * and it is notified twice.
     */
    Set listeners = new HashSet();

    private static class UrlResolverHolder
    {
        /**
         * The holder class delays creation until first access, and class initialization makes that
         * creation thread-safe.
         */
        static final UrlResolver instance = new UrlResolver((byte) 0);
    }

    public static UrlResolver getInstance()
    {
        return UrlResolverHolder.instance;
    }

    public final void addListener(GLController controller)
    {
        listeners.add(new WeakReference(controller));
    }
}
