/*
 * Contract for anything that can produce an AdRequest on demand.
 */
package ads.request;

import com.google.android.gms.ads.AdRequest;

public interface AdRequestSource {

    AdRequest buildRequest();
}
