package cyritro.com.learngenericmodule.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds items keyed by id and draws them without repeats until every key has been used.
 */
public abstract class PlayerManagerAbstract {
    // For log and debug
    public static final String LOG_TAG = "PlayerManager";

    // Key pointer used to random the available items
    public List<String> otherKeys;

    // current
    public Item currentItem;
    public List<Item> currentItemsList;


    // Hashmap of Item
    public HashMap<String, Item> availableItems;

    /**
     * Only fields named "sound_<name>_<suffix>" become items, and all others are logged and
     * skipped.
     */
    public abstract Field[] getFields();

    // Whether the items have a sound
    public abstract boolean hasSound();

    // Whether this is a debug build
    public abstract boolean getDebugBuildConfig();

    /**
     * Constructor from a prepared item map
     * @param resources
     */
    public PlayerManagerAbstract(HashMap<String, Item> resources){
        // Stored by reference. otherKeys reflects the map only as of the last fillOtherKeys call.
        this.availableItems = resources;
        // Filling keys
        fillOtherKeys();
    }

    /**
     *
     * Get the ressource img
     * @param context
     * @param name
     * @return
     */
    public static int getImageResource(Context context, String name){
        return  context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }



    /**
     * Constructor by parsing the Resources
     * @param context
     */
    public PlayerManagerAbstract(Context context){
        // Runs from the constructor, so getFields and getDebugBuildConfig run before subclass
        // fields are initialized and must not depend on them.
        initList(context);
    }

    /**
     * Filling thne list of keys from items
     */
    public void fillOtherKeys(){
        // Filling keys
        if (availableItems!=null){
            // A fresh copy of all keys. Draws remove keys from this list and never from the map.
            this.otherKeys = new ArrayList<>(availableItems.keySet());
        }
    }


    /**
     *
     * Initialize the list
     * @param context
     */
    public void initList(Context context) {

        // List
        availableItems = new HashMap<>();
        // Getting all fields
        Field[] fields = getFields();

        for (Field f : fields) {

            // Skip built-in fields
            if (f.isSynthetic()) {
                continue;
            }

            // Iterate to fill arrays
            int id = 0;
            try {
                // For a static field the argument is ignored. On failure id stays 0 and the item
                // is still added.
                id = f.getInt(f);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                e.printStackTrace();

            }

            String name = f.getName();
            // Example: "sound_cat_1" gives id "cat_1", name "cat" and image "pix_cat_1". Parts
            // after the third are dropped, so "sound_cat_1_b" also maps to "cat_1" and replaces
            // it. split yields no null parts, so names with fewer than three parts are skipped.
            String[] details = name.split("_");

            // TODO: manage others resources which are not items

            // SOUND:
            if ( details[0]!=null && details[0].startsWith("sound") && details.length > 2 && details[1] != null && details[2] != null) {






                String itemId = details[1]+"_"+details[2];



                // The image id is 0 when the "pix_<id>" drawable does not exist.
                Item item = new Item(itemId, details[1], id, getImageResource(context, "pix_" + itemId ));

                // Add the item
                availableItems.put(item.getId(), item);

                Log.d(LOG_TAG, name + "("+item.toString()+")");

                // Check
                if (getDebugBuildConfig()) {
                    // Debug-only checks that just log a missing image or "tts_<name>" string. The
                    // item stays in the map either way.
                    ImageView imageView1 = new ImageView(context);
                    try {
                        imageView1.setImageDrawable(ContextCompat.getDrawable(context, item.getImageId()));
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Missing resource image: " + item.toString());
                    }

                    int resIdtts = context.getResources().getIdentifier("tts_" + item.getName(), "string", context.getPackageName());
                    try {
                        context.getResources().getString(resIdtts);
                    } catch (Resources.NotFoundException res1) {
                        Log.e(LOG_TAG, "Missing resource tts in string (" + "tts_" + item.getName() + "): " + item.toString());
                    }

                }
            }else{
                Log.d(LOG_TAG, "Ignore resource : " + name);
            }
        }

        // Random management
        fillOtherKeys();

    }


    /**
     * Return a randomly current item
     * @return
     */
    public Item getCurrentItemRandomly(){

        if (availableItems == null ||  otherKeys==null ){
            return null;
        }

        // We add keys on demand
        int nextIndex = 0;

        // Refilled only when empty, so each key is drawn exactly once per cycle. Example: keys a,
        // b and c give three distinct items, then the cycle restarts and may repeat the last one.
        if ( otherKeys.size() 	== 0 ) {
            // Filling keys
            fillOtherKeys();

        }
        // No items at all
        if (otherKeys.size() == 0) {
            return null;
        }
        // pick one randomly
        if (otherKeys.size()==1){
            nextIndex = 0;
        }
        else{
            // Math.random() is in [0,1), so the index lies in 0..size-1.
            nextIndex = (int) ( (otherKeys.size()) * Math.random());
        }



        Log.d(LOG_TAG, "random index : " + nextIndex);
        currentItem = availableItems.get( otherKeys.get(  nextIndex ) );

        // remove the previous key
        otherKeys.remove(nextIndex);

        return currentItem;
    }

    public Item getCurrentItem(){
        // Stays null when no map or keys exist.
        if (this.currentItem==null){
            // Pick one
            getCurrentItemRandomly();
        }
        return this.currentItem;
    }
    /**
     * Give the list of randomly item for the current number 'displayedCount'
     * @return
     */
    public List<Item>  getCurrentItemsListRandomly(int displayedCount){
        if (this.currentItem==null){
            // Pick one
            getCurrentItemRandomly();
        }
        return getCurrentItemsListRandomly( this.currentItem, displayedCount);

    }



    /**
     * Give the list of randomly item for the current number 'displayedCount'. Including the tested item ( @link selectedItem)
     * @param selectedItem
     * @param displayedCount
     * @return
     */
    public List<Item>  getCurrentItemsListRandomly(Item selectedItem, int displayedCount){
        // Init the list
        this.currentItemsList = new ArrayList<>();

        if (availableItems == null || otherKeys==null || selectedItem==null){
            // No items
            return this.currentItemsList;
        }



        // Work on a copy of the keys
        List<String> otherKeysTmp = new ArrayList<>(availableItems.keySet());

        // Add the current item
        this.currentItemsList.add(selectedItem);
        // Remove the current key
        otherKeysTmp.remove(selectedItem.getId());


        // We add others randomly

        for (int i = 1 ; i<displayedCount && otherKeysTmp.size()>0 ; i++){
            // pick one randomly

            int nextIndex = (int) ( (otherKeysTmp.size()) * Math.random());



            // The result has min(displayedCount, item count) distinct items, and displayedCount of
            // 1 or less gives only selectedItem. Example: 5 items and 3 displayed give the
            // selected item plus 2 others, shuffled.
            Item another = availableItems.get( otherKeysTmp.get(  nextIndex ) );

            // We add it to the list
            currentItemsList.add(another);
            // remove this key
            otherKeysTmp.remove(another.getId());
        }

        // We shuffle the list
        Collections.shuffle(this.currentItemsList);

        // The same instance as currentItemsList, replaced on every call.
        return currentItemsList;
    }

    /**
     * Get the current items list
     * @return
     */
    public List<Item> getCurrentItemsList() {
        return currentItemsList;
    }

    /**
     * Order matters: the current item is drawn first so the new list is built around it.
     */
    public void nextRandom(int displayedCount) {
        // New  current
        getCurrentItemRandomly();
        // New displayed items
        getCurrentItemsListRandomly(displayedCount);
    }
}
