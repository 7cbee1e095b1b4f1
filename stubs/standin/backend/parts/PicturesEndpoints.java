// Stand-in backend (not the host, not the module): the picture server (part host stand-ins). The pictures the store
// names lie under /img/ (users' avatars, group and gift pictures, pictures sent in a room): each name there is a
// plain square whose colour follows its URL, as the gifts part draws the seed's.
package standin.backend.parts;

import standin.backend.Routes;

public final class PicturesEndpoints {
    private PicturesEndpoints() {
    }

    public static void register(Routes routes) {
        routes.prefix("/img/", (call, store) -> GiftsEndpoints.picture("http://backend" + call.path));
    }
}
