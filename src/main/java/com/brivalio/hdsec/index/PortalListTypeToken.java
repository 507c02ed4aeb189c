/*
 * Captures the generic type List<PortalBean> so Gson can deserialize JSON into such a list.
 */
package com.brivalio.hdsec.index;

import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.bean.PortalBean;

import java.util.List;

class PortalListTypeToken extends TypeToken<List<PortalBean>> {
    /**
     * The activity argument is unused; the captured type comes from the generic superclass.
     */
    PortalListTypeToken(AlterIndexActivity alterIndexActivity) {
    }
}
