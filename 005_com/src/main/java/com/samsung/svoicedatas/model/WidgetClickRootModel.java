/*
 * Response model reporting a widget click: RESPONSE type, WIDGET_CLICK_EVENT detail, no payload.
 */
package com.samsung.svoicedatas.model;

public class WidgetClickRootModel extends RootModel {
    public WidgetClickRootModel() {
        r_type = TYPE_VALUES.RESPONSE;
        d_type = TYPE_RESPONSE_DETAIL_VALUES.WIDGET_CLICK_EVENT;
    }
}
