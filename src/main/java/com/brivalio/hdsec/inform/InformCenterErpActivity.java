package com.brivalio.hdsec.inform;

/**
 * 消息中心 (menu code xxzx): the notices the ERP back office sent to the user.
 */
public class InformCenterErpActivity extends InformCenterActivity {

    @Override
    protected boolean fromBackstage() {
        return true;
    }
}
