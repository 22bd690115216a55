/*
 * Models one learnable entry: an id, a display name, sound and image resource ids, and an optional
 * background color that getBackgroundColor(Context, Class) resolves once from color resources and
 * then caches. equals and hashCode both use id, name, sound id and image id; the background color
 * takes part in neither.
 */
package cyritro.com.learngenericmodule.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public class Item {

    // Identifier
    public String id;
    public String name;
    public int soundId;
    public int imageId;

    public Integer backgroundColor;
    /**
     * Set once the resource lookup has run, so later calls return the cached color or null without
     * trying again.
     */
    public boolean backgroundResolved = false;



    public Item(String id, String name, int soundId, int imageId) {
        this.id = id;
        this.name = name;
        this.soundId = soundId;
        this.imageId = imageId;
        this.backgroundColor = null;

    }

    public Item(String id, String name, int soundId, int imageId, Integer backgroundColor) {
        this.id = id;
        this.name = name;
        this.soundId = soundId;
        this.imageId = imageId;
        this.backgroundColor = backgroundColor;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }



    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSoundId() {
        return soundId;
    }

    public int getImageId() {
        return imageId;
    }



    public void setId(String id) {
        this.id = id;
    }


    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Item item = (Item) o;

        if (getName() == null ? item.getName() != null : !getName().equals(item.getName())) return false;
        if (getSoundId() != item.getSoundId()) return false;
        if (getImageId() != item.getImageId()) return false;
        return getId().equals(item.getId());

    }

    @Override
    public int hashCode() {
        int result = getId().hashCode();
        result = 31 * result + (getName().hashCode());
        result = 31 * result + getSoundId();
        result = 31 * result + getImageId();
        return result;
    }

    @Override
    public String toString() {
        return "Item{" +
                "id='" + id + '\'' +
                ", name=" + name +
                ", soundId=" + soundId +
                ", imageId=" + imageId +
                '}';
    }



    /**
     * Retourne la couleur
     * @param context
     * @return
     */
    public Integer getBackgroundColor(Context context, Class classe) {
        // Both constructors leave backgroundResolved false, so the first call here replaces any
        // color passed to the constructor with the result of the resource lookup.
        if (this.backgroundResolved){
            return this.backgroundColor;
        }else{
            this.backgroundResolved = true;
            // Let's try from backgrounds resources
            String id = "color_background_pix_" + getName();
            int r = 0;
            try {
                int resId = context.getResources().getIdentifier(id, "color", context.getPackageName());

                // When the resource is missing, getIdentifier returns 0 and getColor throws; the
                // catch below absorbs this and leaves r at 0.
                int color = ContextCompat.getColor(context, resId);

                // Formatting as #%08x and parsing back yields the same ARGB int; for example,
                // opaque red 0xFFFF0000 becomes "#ffff0000".
                r = Color.parseColor(String.format("#%08x", color));


            } catch (Exception e) {
                e.printStackTrace();
            }
            // A color whose ARGB value is 0, fully transparent black, is treated like a missing
            // one and stored as null.
            if (r == 0) {
                this.backgroundColor = null;
            }else{
                this.backgroundColor = r;
            }

            return this.backgroundColor;
        }
    }

}
