/*
 * Shows the contacts screen as a fragment. The layout is inflated once and handed, together with
 * the host activity, to a ContactPresenter, and the presenter is told to load each time the
 * fragment resumes.
 */
package com.brivalio.hdsec.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseFragment;
import com.brivalio.hdsec.contacts.presenter.ContactPresenter;

public class ContactFragment extends BaseFragment {
    private ContactPresenter presenter;
    protected View rootView;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view and its presenter are kept across calls, so a later onCreateView
        // returns the same view instead of building a second presenter.
        if(rootView == null) {
            showToast("通讯录","主页面");
            rootView = inflater.inflate(R.layout.activity_contact, container,false);
            rootView.findViewById(R.id.actionbar).setVisibility(View.GONE);
            presenter = new ContactPresenter(getActivity(), rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView always runs before onResume, so presenter is set here. Loading on every
        // resume refreshes the contacts each time the screen comes back.
        presenter.load();
    }
}
