package com.brivalio.hdsec.jetpack.viewmodel.base;

import androidx.lifecycle.ViewModel;

/**
 * The view model type that GridRefreshBinding (fragment_index) takes; the binding reads nothing from
 * it.
 */
public abstract class BaseViewModel extends ViewModel {
}
