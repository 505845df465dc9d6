/*
 * Implements lookup administration by mapping each entity class to an AdminType and routing the
 * call to that type's repository. Five types are handled, and any other AdminType throws a
 * RuntimeException. An item is deleted only after isReferenced finds no scoring or cell pointing
 * at it. Scoring deletion cascades by hand: first the telomeres of its cells, then its cells, then
 * the scoring row, then its image files.
 */
package edu.sellarel.telometer.service.impl;

import edu.sellarel.telometer.bean.AdminType;
import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.CellType;
import edu.sellarel.telometer.bean.LesionType;
import edu.sellarel.telometer.bean.Preset;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.bean.TissueType;
import edu.sellarel.telometer.interfce.Named;
import edu.sellarel.telometer.repo.CellRepo;
import edu.sellarel.telometer.repo.CellTypeRepo;
import edu.sellarel.telometer.repo.LesionTypeRepo;
import edu.sellarel.telometer.repo.PresetRepo;
import edu.sellarel.telometer.repo.ProjectRepo;
import edu.sellarel.telometer.repo.ScoringRepo;
import edu.sellarel.telometer.repo.TelomereRepo;
import edu.sellarel.telometer.repo.TissueTypeRepo;
import edu.sellarel.telometer.service.api.AdminService;
import edu.sellarel.telometer.util.api.ImageDirUtil;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class AdminServiceImpl implements AdminService {

    private static final Logger log = LoggerFactory.getLogger(AdminServiceImpl.class);

    @Autowired
    private ProjectRepo projectRepo;
    @Autowired
    private TissueTypeRepo tissueTypeRepo;
    @Autowired
    private CellTypeRepo cellTypeRepo;
    @Autowired
    private LesionTypeRepo lesionTypeRepo;
    @Autowired
    private PresetRepo presetRepo;
    @Autowired
    private ScoringRepo scoringRepo;
    @Autowired
    private CellRepo cellRepo;
    @Autowired
    private TelomereRepo telomereRepo;
    @Autowired
    private ImageDirUtil imageDirUtil;

    @SuppressWarnings("unchecked")
    @Override
    public <T> T alterItem(T t) {
        // Dispatch uses the runtime class, so t must not be null. The method returns the
        // repository's save result, not t itself.
        AdminType adminType = AdminType.clazzToLookupType(t.getClass());
        switch (adminType) {
            case PROJECT: return (T) projectRepo.save((Project) t);
            case TISSUE_TYPE: return (T) tissueTypeRepo.save((TissueType) t);
            case LESION_TYPE: return (T) lesionTypeRepo.save((LesionType) t);
            case CELL_TYPE: return (T) cellTypeRepo.save((CellType) t);
            case PRESET: return (T) presetRepo.save((Preset) t);
            // Any AdminType other than the five listed above ends here.
            default: throw new RuntimeException("bad lookupType: " + adminType);
        }
    }

    @Override
    public void deleteScoring(int scoringId) {
        log.info("Deleting scoring#{} and all references", scoringId);
        // The int id widens to long for findById, which returns null when no row exists; the
        // assert then throws IllegalArgumentException.
        Scoring scoring = scoringRepo.findById(scoringId);
        Assert.notNull(scoring, "no scoring with id: " + scoringId);

        // Children are removed before the rows they point to: first the telomeres of the scoring's
        // cells, then the cells, then the scoring. Example: for scoring 7 with cells 3 and 4, the
        // telomeres of cells 3 and 4 go first, then cells 3 and 4, then row 7.
        List<Cell> cells = cellRepo.findCellsByScoring(scoring);
        // The list is copied into a HashSet because the IN finder takes a Set.
        List<Telomere> telomeres = telomereRepo.findTelomeresByCellIn(new HashSet<>(cells));
        log.info("Deleting telomeres: {}", telomeres.stream().map(Telomere::getId).collect(Collectors.toSet()));
        telomeres.forEach(t -> telomereRepo.delete(t));

        log.info("Deleting cells: {}", cells.stream().map(Cell::getId).collect(Collectors.toSet()));
        cells.forEach(c -> cellRepo.delete(c));

        log.info("Deleting scoringId#{}", scoring.getId());
        scoringRepo.delete(scoring);

        // Image files go last, and only once every database delete above has returned without
        // throwing.
        imageDirUtil.removeImages(scoring);
    }

    @Override
    public boolean scoringIdExists(int scoringId) {
        // Loads the whole scoring only to test it for null.
        return scoringRepo.findById(scoringId) != null;
    }

    @Override
    public <T extends Named> List<T> findAllItems(Class<T> clazz) {
        return findAllItemsDelegate(clazz);
    }

    @Override
    public <T extends Named> Long idWithName(Class<T> clazz, String name) {
        // Scans every item of the class in repository order and returns the first whose name
        // matches after trimming and lower-casing both sides. For example, " Liver " matches
        // "liver". Returns null when nothing matches.
        List<T> existingItems = findAllItems(clazz);
        for (T candidate : existingItems) {
            if (candidate.getName().trim().toLowerCase().equals(name.trim().toLowerCase())) {
                long id = candidate.getId();
                return id;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> findAllItemsDelegate(Class<T> clazz) {
        // Uses the same class-to-type routing as alterItem, but starts from a Class object, so no
        // instance is needed.
        AdminType adminType = AdminType.clazzToLookupType(clazz);
        switch (adminType) {
            case PROJECT: return (List<T>) projectRepo.findAll();
            case TISSUE_TYPE: return (List<T>) tissueTypeRepo.findAll();
            case LESION_TYPE: return (List<T>) lesionTypeRepo.findAll();
            case CELL_TYPE: return (List<T>) cellTypeRepo.findAll();
            case PRESET: return (List<T>) presetRepo.findAll();
            default: throw new RuntimeException("bad lookupType: " + adminType);
        }
    }

    @Override
    public <T> boolean isReferenced(T t) {
        // An item counts as referenced when at least one row points at it: a scoring for projects
        // and presets, a cell for tissue, lesion and cell types.
        AdminType adminType = AdminType.clazzToLookupType(t.getClass());
        switch (adminType) {
            case PROJECT: return !scoringRepo.findScoringsByProject((Project) t).isEmpty();
            case TISSUE_TYPE: return !cellRepo.findCellsByTissueType((TissueType) t).isEmpty();
            case LESION_TYPE: return !cellRepo.findCellsByLesionType((LesionType) t).isEmpty();
            case CELL_TYPE: return !cellRepo.findCellsByCellType((CellType) t).isEmpty();
            case PRESET: return !scoringRepo.findScoringsByPreset((Preset) t).isEmpty();
            default: throw new RuntimeException("bad lookupType: " + adminType);
        }
    }

    @Override
    public <T> void deleteItem(T t) {
        // The reference check runs first, so a referenced item throws IllegalArgumentException and
        // nothing is deleted. An unhandled type also fails inside isReferenced, before the switch
        // below is reached.
        Assert.isTrue(!isReferenced(t), "Can't delete  -- is referenced: " + t);
        AdminType adminType = AdminType.clazzToLookupType(t.getClass());
        switch (adminType) {
            case PROJECT: projectRepo.delete((Project) t); break;
            case TISSUE_TYPE: tissueTypeRepo.delete((TissueType) t); break;
            case LESION_TYPE: lesionTypeRepo.delete((LesionType) t); break;
            case CELL_TYPE: cellTypeRepo.delete((CellType) t); break;
            case PRESET: presetRepo.delete((Preset) t); break;
            default: throw new RuntimeException("bad lookupType: " + adminType);
        }
    }

}
