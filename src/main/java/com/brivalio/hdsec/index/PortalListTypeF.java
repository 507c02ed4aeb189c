/*
 * Gson type token for List<PortalBean>; the fragment argument is unused.
 */
package com.brivalio.hdsec.index;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.bean.PortalBean;

import java.util.List;

class PortalListTypeF extends TypeToken<List<PortalBean>> {

    PortalListTypeF(ReportIndexFragment fragment) {
    }
}
