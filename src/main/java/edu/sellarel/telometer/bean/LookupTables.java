/*
 * Gathers the lists of presets, projects and tissue, lesion and cell types; with no no-argument
 * constructor, callers outside the package must use the builder.
 */
package edu.sellarel.telometer.bean;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class LookupTables {

    private List<Preset> presets;
    private List<Project> projects;
    private List<TissueType> tissueTypes;
    private List<LesionType> lesionTypes;
    private List<CellType> cellTypes;
}
