package com.brivalio.hdsec.bean;

import java.util.List;
import java.util.Map;

/**
 * 通用结果：data 为若干行，每行是 字段名 → 值
 * {"result": true, "status": "200", "data": [{"id": "1", ...}], "errors": null, "count": 1}
 */
public class CommonEntity extends BaseResult2 {

    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }

    /** 总数（count 为空时为 0） */
    public int getCount() {
        return count == null || count.isEmpty() ? 0 : (int) Double.parseDouble(count);
    }
}
