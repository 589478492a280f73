/*
 * An open, empty Fragment subclass that other fragments can extend.
 */
package com.obsavex.clear.ui

import android.support.v4.app.Fragment

open class TabNavHostFragment : Fragment()
