package com.brivalio.hdsec.jetpack.viewmodel.home;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

/**
 * The Me page (个人中心) model, bound by OrderDetailBinding (fragment_me3): the user's name, the
 * company, the change-company entry for H2 companies, the admin-only entries and the avatar url.
 */
public class HomeViewModel extends ViewModel {

    private final MutableLiveData<String> baseUrl = new MutableLiveData<>();
    private final MutableLiveData<String> companyName = new MutableLiveData<>();
    /** Visibility of the admin-only entries (role setting, unbind). */
    private final MutableLiveData<Integer> visibility = new MutableLiveData<>(View.GONE);

    public LiveData<String> getBaseUrl() {
        return baseUrl;
    }

    public LiveData<String> getCompanyName() {
        return companyName;
    }

    public LiveData<Integer> getVisibility() {
        return visibility;
    }

    public String getUsername() {
        return PrefStore.getInstance().get("key_username");
    }

    public int getH2Visibility() {
        return "H2".equals(PrefStore.getInstance().get("isH2")) ? View.VISIBLE : View.GONE;
    }

    /**
     * Reads the stored login again: avatar url (as the web pages get it from getPortraitPath),
     * company name and, through the admin check, the admin-only entries.
     */
    public void loadConfig() {
        baseUrl.setValue("http://app.example:8080/hdsec/" + CommonUtils.getCurrentUserId());
        companyName.setValue(PrefStore.getInstance().get("key_companyname"));
        CommonUtils.checkAdminStatus(isAdmin -> visibility.postValue(isAdmin ? View.VISIBLE : View.GONE));
    }
}
