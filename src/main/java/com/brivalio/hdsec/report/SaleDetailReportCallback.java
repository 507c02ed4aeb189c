/*
 * Switches the activity's gross-profit tab between an enabled and a disabled look depending on how
 * an ApiClient request ends, and records the outcome in the activity's grossProfitHidden flag,
 * which it writes directly.
 */
package com.brivalio.hdsec.report;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.util.ApiClient;

class SaleDetailReportCallback implements ApiClient.ResultCallback<BaseResult> {

    final SaleDetailReportActivity activity;

    SaleDetailReportCallback(SaleDetailReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResult result) {
        // Any successful response clears the flag, since the result itself is never read.
        activity.grossProfitHidden = false;
        activity.tvGrossProfit.setBackgroundResource(R.drawable.shape_sale_rank_tab_center);
        activity.tvGrossProfit.setTextColor(0xFF29A5DF);
        activity.tvGrossProfitTarget.setTextColor(0xFF9A9A9A);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // Every failure takes this path the same way, because neither argument is read.
        activity.grossProfitHidden = true;
        activity.tvGrossProfit.setBackgroundResource(R.drawable.shape_sale_rank_tab_center_disable);
        activity.tvGrossProfit.setTextColor(0xFF9A9A9A);
        activity.tvGrossProfitTarget.setTextColor(0xFFCACACA);
    }
}
