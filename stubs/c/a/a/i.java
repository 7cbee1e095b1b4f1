// Stand-in for the host app's shrunk rx call adapter factory (c.a.a.i): service methods that return an
// rx.Observable get one that runs the request when subscribed. The host is not part of this module.
package c.a.a;

public class i {
    public i() {
    }
    public static c.a.a.i a() {
        return new i();
    }
}
