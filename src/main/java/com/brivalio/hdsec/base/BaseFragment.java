/*
 * Base fragment that owns one LoadingDialog, created on first use: showLoading creates and shows
 * it, dismissLoading hides it, and onDestroy closes it and drops the reference. Show and dismiss
 * both post their work to the activity's UI thread, so background threads may call them. While the
 * fragment has no activity they do nothing.
 */
package com.brivalio.hdsec.base;

import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.brivalio.hdsec.util.LoadingDialog;
import com.brivalio.hdsec.util.CommonUtils;

public class BaseFragment extends Fragment
{
    /**
     * Null until the first showLoading and again after onDestroy; the same dialog is reused
     * between those two points.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onResume()
    {
        super.onResume();

    }


    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }

    /** Called when the data a page shows has changed (a permission taken away): pages that show it refresh. */
    public void onRetry()
    {
    }

    protected void showToast(String msg, String tip)
    {
        // Passes both strings, with the fragment's context, to CommonUtils.logSimpleOperation; no
        // toast is built in this method.
        CommonUtils.logSimpleOperation(getContext(), msg, tip);
    }

    public void dismissLoading()
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(() -> {
                if (this.loadingDialog != null && !getActivity().isFinishing())
                    loadingDialog.dismiss();

            });
        }
    }

    protected void showLoading()
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(() -> {
                // Created here on the UI thread, so creation and show never run concurrently.
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(getActivity());

                if (!getActivity().isFinishing())
                    loadingDialog.show();
            });
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (loadingDialog != null)
        {
            loadingDialog.close();
            loadingDialog = null;
        }
    }

    public void onReady()
    {

    }

}
