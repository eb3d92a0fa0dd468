/*
 * Runs ConferenceServer with its unifiedOrder reply replaced by a fixed success document, so
 * orders placed through it are read as accepted.
 */
package com.cylanex.mobile;

import java.util.Map;

import server.ConferenceServer;

/** The server stand-in with WeChat Pay set to paid, for the tests alone. */
public class PaidPayServer extends ConferenceServer {

    public static void main(String[] args) throws Exception {
        new PaidPayServer().run(args);
    }

    @Override
    protected String unifiedOrder(Map<String, String> order) {
        // The prepay_id is "wx" plus the order's out_trade_no, so out_trade_no 123 gives wx123,
        // and nonce_str is echoed back from the order.
        return "<xml><return_code><![CDATA[SUCCESS]]></return_code><result_code><![CDATA[SUCCESS]]></result_code>"
                + "<prepay_id><![CDATA[wx" + order.get("out_trade_no") + "]]></prepay_id>"
                + "<nonce_str><![CDATA[" + order.get("nonce_str") + "]]></nonce_str><sign><![CDATA[test]]></sign></xml>";
    }
}
