// Stand-in for the host app's picture loading set-up: the host is not part of this module; only what it does for the
// module. The host registers with Glide its own loader of web pictures: a picture's URL goes through the host's server
// address book (ServerRoutes) to the stand-in backend on loopback and is fetched by the host's HTTP transport
// (HostHttp); a URL on any other host is refused, so nothing leaves the machine.
package com.zaltatro.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.zaltatro.common.network.HostHttp;
import com.zaltatro.common.network.ServerRoutes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HostUrlLoader implements StreamModelLoader<GlideUrl> {
    /** Gives the app's Glide this loader for web addresses: each http picture the module loads comes through it. */
    public static void register(Context context) {
        Glide.get(context).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context c, GenericLoaderFactory factories) {
                return new HostUrlLoader();
            }

            @Override
            public void teardown() {
            }
        });
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                HostHttp.Result res = HostHttp.send("GET", ServerRoutes.rewrite(model.toStringUrl()), null, null);
                if (res.code != 200 || res.body == null) {
                    throw new IOException("picture not served: " + model.toStringUrl() + " (" + res.code + " " + res.message + ")");
                }
                return new ByteArrayInputStream(res.body);
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                return model.getCacheKey();
            }

            @Override
            public void cancel() {
            }
        };
    }
}
