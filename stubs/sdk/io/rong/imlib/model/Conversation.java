// Stand-in for the RongCloud IM SDK (not served): the conversation types the app opens.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE(1, "private"), GROUP(3, "group"), CUSTOMER_SERVICE(5, "customer_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /** 小写名称，用在会话地址的路径里；转成大写即为常量名。 */
        public String getName() {
            return name;
        }

        /** The type with this value; PRIVATE for an unknown value. */
        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }
}
