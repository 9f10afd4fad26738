/*
 * Parsed list of areas offered for city-holder purchase. Each CityBean carries an id, an area name
 * and a price, all as strings.
 */
package com.example.administrator.redpacket.modlues.kandian.bean;

import java.util.List;

/**
 * 城市下可购买城主的区域
 */
public class GetCityBean {
    private List<CityBean> data;

    public List<CityBean> getData() {
        return data;
    }

    public static class CityBean {
        private String id;
        private String area_name;
        /**
         * Kept as text; the adapter only prefixes it and never parses it.
         */
        private String price;

        public String getId() {
            return id;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getPrice() {
            return price;
        }
    }
}
