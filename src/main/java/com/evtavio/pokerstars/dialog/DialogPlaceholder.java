/*
 * Empty package-private class with no fields or methods.
 */
package com.evtavio.pokerstars.dialog;

class DialogPlaceholder
{}
