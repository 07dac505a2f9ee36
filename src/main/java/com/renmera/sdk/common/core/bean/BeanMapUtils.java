/*
 * Builds a HashMap from a bean by calling every public, non-static, no-argument getter it finds,
 * its own and inherited ones. Each value is keyed by the name after get or is.
 */
package com.renmera.sdk.common.core.bean;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a bean into a map of its properties, read through its public getters: getUser_id()
 * gives the key "user_id", isPaid() gives "paid".
 */
public class BeanMapUtils {

    public static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        for (Method method : bean.getClass().getMethods()) {
            // Skipping Object's methods keeps getClass from adding a "class" key.
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = method.getName();
            String property;
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                property = name.substring(2);
            } else {
                continue;
            }
            // Only the first letter is lowered: getURL gives "uRL".
            property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
            try {
                // getX and isX both map to x, and the one read later wins; getMethods gives no
                // fixed order.
                map.put(property, method.invoke(bean));
            } catch (Exception e) {
                // A getter that throws fails the whole conversion, with the property named in the
                // message.
                throw new RuntimeException("read property " + property, e);
            }
        }
        return map;
    }
}
