// Stand-in backend (not the host): one endpoint. Computes its answer from the call and the store; returns a
// JSONObject / JSONArray / String (sent as the body). Runs with the store locked.
package standin.backend;

public interface Endpoint {
    Object answer(Call call, Store store) throws Exception;
}
