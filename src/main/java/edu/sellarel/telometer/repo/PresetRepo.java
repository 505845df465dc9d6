/*
 * Lookup repository for Preset that adds a lookup by primitive id.
 */
package edu.sellarel.telometer.repo;

import edu.sellarel.telometer.bean.Preset;

public interface PresetRepo extends LookupRepo<Preset> {

    Preset findById(long id);

}
