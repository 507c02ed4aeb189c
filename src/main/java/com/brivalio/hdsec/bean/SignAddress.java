package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * 签到位置列表（mobileuser/listAddress）: the places of one user, each of the shape of
 * SignAddressInfo.DATA, which the list's readers keep.
 * {"result": true, "status": "200", "data": [{"id": "P1", "address": "..", "latitude": "30.1", "longitude": "120.2"}]}
 */
public class SignAddress extends BaseResult2 {

    public List<SignAddressData> data;

    public static class SignAddressData extends SignAddressInfo.DATA {
    }
}
