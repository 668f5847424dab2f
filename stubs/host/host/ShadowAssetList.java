// Robolectric shadow standing in for the phone's asset listing: Android lists only the direct
// entries of an asset folder, while Robolectric's built-in listing also answers nested paths.
package host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetList extends ShadowArscAssetManager14 {

    /**
     * Cuts every listed name at its first '/', so "Alphabet/1.png" becomes "Alphabet", and keeps
     * each name once in the order first seen.
     */
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
        Set<String> direct = new LinkedHashSet<>();
        for (String name : names) {
            int slash = name.indexOf('/');
            direct.add(slash < 0 ? name : name.substring(0, slash));
        }
        return direct.toArray(new String[0]);
    }
}
