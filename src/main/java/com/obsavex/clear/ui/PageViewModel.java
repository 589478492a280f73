package com.obsavex.clear.ui;

import android.arch.lifecycle.ViewModel;

/** The page model PlaceholderFragment declares; nothing reads it. */
public class PageViewModel extends ViewModel {
}
