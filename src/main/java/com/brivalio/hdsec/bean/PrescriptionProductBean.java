package com.brivalio.hdsec.bean;

import java.util.List;

/**
 * Goods of an ERP bill (v1/erpGoods/{billNo}); usage, dosage and frequency are filled in on the
 * product list screen and sent back with updateErpGoods.
 */
public class PrescriptionProductBean {

    public boolean result;
    public String status;
    public String errors;
    public List<DataBean> data;

    public static class DataBean {
        public String goodsId;
        public String goodsName;
        public String specs;
        public String unit;
        public String quantity;
        public String bats;
        public String dosageForm;
        public String usageForm;
        public String dosage;
        public String frequency;
    }
}
