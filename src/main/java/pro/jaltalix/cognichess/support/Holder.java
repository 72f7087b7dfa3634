/*
 * Keeps references to the layout, country text and flag image views of one country entry; each is
 * stored through a setter, and the text and flag views are read back through getters while the
 * layout has no getter.
 */
package pro.jaltalix.cognichess.support;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Holder {

    LinearLayout llCountry;
    TextView tvCountry;
    ImageView ivFlag;

    public void setLlCountry(LinearLayout llCountry)
    {
        this.llCountry = llCountry;
    }

    public TextView getTvCountry()
    {
        return tvCountry;
    }

    public void setTvCountry(TextView tvCountry) {
        this.tvCountry = tvCountry;
    }

    public ImageView getIvFlag()
    {
        return ivFlag;
    }

    public void setIvFlag(ImageView ivFlag)
    {
        this.ivFlag = ivFlag;
    }

}
