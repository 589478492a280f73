/*
 * An empty open Fragment subclass that other fragments can extend.
 */
package com.obsavex.clear.ui.document

import android.support.v4.app.Fragment

open  class TabNavHostFragment : Fragment() {

}
