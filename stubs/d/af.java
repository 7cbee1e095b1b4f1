// Stand-in for the host app's shrunk HTTP form body (d.af): the host is not part of this module.
package d;

public class af extends d.z {
    private final java.util.LinkedHashMap<java.lang.String, java.lang.String> fields;

    public af() {
        this(new java.util.LinkedHashMap<>());
    }
    private af(java.util.LinkedHashMap<java.lang.String, java.lang.String> fields) {
        super(d.u.b("application/x-www-form-urlencoded"),
                com.zaltatro.common.network.HostHttp.encodeParams(fields).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.fields = fields;
    }
    /** The form's fields in the order they were added. */
    public java.util.Map<java.lang.String, java.lang.String> fields() {
        return java.util.Collections.unmodifiableMap(fields);
    }

    /** Builder of a form body. */
    public static class a {
        private final java.util.LinkedHashMap<java.lang.String, java.lang.String> fields = new java.util.LinkedHashMap<>();

        public a() {
        }
        /** Adds a field. */
        public d.af.a a(java.lang.String a0, java.lang.String a1) {
            fields.put(a0, a1);
            return this;
        }
        /** The form body. */
        public d.af a() {
            return new af(new java.util.LinkedHashMap<>(fields));
        }
        public d.af b() {
            return a();
        }
    }
}
