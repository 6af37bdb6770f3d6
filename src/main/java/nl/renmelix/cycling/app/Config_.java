/*
 * Builds a Config whose banner identifier is read from the context's string resources at
 * construction; getInstance_ returns a new object on every call, and rebind swaps the context and
 * rereads the identifier.
 */
package nl.renmelix.cycling.app;

import android.content.Context;
import android.content.res.Resources;

public final class Config_ extends Config
{
    private Context context_;

    private Config_(Context context) {
        context_ = context;
        init_();
    }

    public static Config_ getInstance_(Context context) {
        return new Config_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        AD_MOB_PUB_ID_BANNER = resources_.getString(R.string.admob_pub_id_banner);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
