/*
 * Stores audio bulletins as rows of the Bulletin table through Sugar ORM and finds them again by
 * type and location. setAll fills the stored fields in one call and turns the text timestamp into
 * a Date. findByTypeAndPreferredLocation adds a default location and one fallback location on top
 * of the plain lookup in findByTypeAndLocation.
 */
package com.ixrifen.api.models;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Table(name = "Bulletin")
public class AudioBulletin extends SugarRecord {

    protected String type;
    protected String location;
    protected String title;
    protected String urlFull;
    protected Date timestamp;

    public AudioBulletin() {
    }

    public static AudioBulletin findByTypeAndLocation(String type, String location) {
        Select select = Select.from(AudioBulletin.class);
        Condition[] conditions = new Condition[2];
        Condition typeCondition = Condition.prop("type");
        typeCondition.eq(type);
        conditions[0] = typeCondition;
        Condition locationCondition = Condition.prop("location");
        locationCondition.eq(location);
        conditions[1] = locationCondition;
        // Both conditions apply, so a row must match the type and the location, and first() yields
        // the first such row or null when none match.
        select.where(conditions);
        return (AudioBulletin) select.first();
    }

    public static AudioBulletin findByTypeAndPreferredLocation(String type, String location) {
        if (TextUtils.isEmpty(location)) {
            location = "gp";
        }

        // An empty location becomes gp before the search. On a miss, cpt falls back to gp, and any
        // other location, gp included, falls back to cpt. For example, location xyz with no row
        // tries cpt next, and the method returns null if that also misses.
        AudioBulletin bulletin = AudioBulletin.findByTypeAndLocation(type, location);
        if (bulletin == null) {
            if ("cpt".equals(location)) {
                bulletin = AudioBulletin.findByTypeAndLocation(type, "gp");
            } else {
                bulletin = AudioBulletin.findByTypeAndLocation(type, "cpt");
            }
        }

        return bulletin;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrlFull() {
        return urlFull;
    }

    public void setAll(String type, String location, String title, String url, String urlFull, String timestamp, String soundcloudTrackID, String soundcloudUrl) {
        this.type = type;
        this.location = location;
        this.title = title;
        this.urlFull = urlFull;

        // Parsing uses the device's default time zone; text that does not start with this pattern
        // makes parse throw, and the bulletin then takes the current time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            this.timestamp = sdf.parse(timestamp);
        }
        catch(ParseException e) {
            this.timestamp = new Date();
        }
    }

}
