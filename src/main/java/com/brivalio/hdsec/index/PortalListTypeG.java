/*
 * Captures List<PortalBean> for Gson; the constructor ignores its fragment.
 */
package com.brivalio.hdsec.index;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.bean.PortalBean;

import java.util.List;

class PortalListTypeG extends TypeToken<List<PortalBean>> {

    PortalListTypeG(ReportIndexFragment fragment) {
    }
}
