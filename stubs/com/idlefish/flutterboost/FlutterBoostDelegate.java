// Stand-in for FlutterBoostDelegate (com.idlefish.flutterboost, not served): the app's side of FlutterBoost's routing,
// which starts the container activity for a Flutter page.
package com.idlefish.flutterboost;

import java.util.Map;

public interface FlutterBoostDelegate {

    void pushFlutterRoute(String pageName, String uniqueId, Map<String, Object> arguments);
}
