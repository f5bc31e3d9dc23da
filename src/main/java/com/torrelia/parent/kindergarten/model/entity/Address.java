/*
 * Holds a postal address as separate parts and builds two joined strings from them. Each part is
 * trimmed as it is read, and every string field starts empty rather than null.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class Address implements Serializable {

    private static final long serialVersionUID = 1548518554L;

    public String messageid = "";
    public String tel = "";
    public String name = "";
    public String province = "";
    public String postalcode = "";
    public String remark = "";
    public String city = "";
    public String distrct = "";
    public String details = "";
    public boolean isDefault = false;
    public String zone = "";//区代号
    public String allDetails = "";//开头没有省份 结尾没有区县

    public String getResultAddress() {
        String address = "";

        // Joins zone and details with no separator and leaves the province, city and district
        // parts out.
        String msg = zone.trim() + details.trim();
        try {
            // Encodes with the platform default charset and decodes as UTF-8, which gives back the
            // same text when the default is UTF-8; if decoding throws, the method returns an empty
            // string.
            address = new String(msg.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return address;
    }

    public String getAddress() {
        String address = "";

        String msg = province.trim() + city.trim() + distrct.trim() + details.trim();
        try {
            address = new String(msg.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return address;
    }
}
