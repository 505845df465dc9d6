/*
 * Stores and deletes one TIFF per image type for each scoring under the configured data directory,
 * and builds an annotated copy of the DAPI image. Paths come from one chain: data dir, then
 * 'images', then the id divided by 100 as five digits, then the id, then the file. For example,
 * scoring 12345 uses images/00123/12345/<type>_12345.tif, and each step creates its directory if
 * missing. Deletion walks the same chain and only logs an error for anything that isn't an image
 * file or an empty directory under 'images'.
 */
package edu.sellarel.telometer.util.impl;

import edu.sellarel.telometer.bean.ImageType;
import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.bean.Model;
import edu.sellarel.telometer.bean.NucleusEntry;
import edu.sellarel.telometer.bean.Point;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.calc.api.ImagePlusConvertUtil;
import edu.sellarel.telometer.calc.api.MaskConvertUtil;
import edu.sellarel.telometer.calc.api.MaskRoiUtil;
import edu.sellarel.telometer.calc.api.PixelModifier;
import edu.sellarel.telometer.calc.impl.ImagePlusConvertUtilImpl;
import edu.sellarel.telometer.calc.impl.MaskConvertUtilImpl;
import edu.sellarel.telometer.calc.impl.MaskRoiUtilImpl;
import edu.sellarel.telometer.calc.impl.PixelModifierImpl;
import edu.sellarel.telometer.util.FileUtils;
import edu.sellarel.telometer.util.api.ImageDirUtil;

import ij.ImagePlus;
import ij.gui.TextRoi;
import ij.process.ImageProcessor;

import java.io.File;
import java.text.NumberFormat;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class ImageDirUtilImpl implements ImageDirUtil {

    private static final Logger log = LoggerFactory.getLogger(ImageDirUtilImpl.class);

    /**
     * Path of the data directory, filled by Spring from the data.dir property; a relative path
     * resolves against the working directory.
     */
    @Value("${data.dir}")
    private String dataDirName;

    private ImagePlusConvertUtil imagePlusConvertUtil = new ImagePlusConvertUtilImpl();
    private PixelModifier pixelModifier = new PixelModifierImpl();
    private MaskConvertUtil maskConvertUtil = new MaskConvertUtilImpl();
    private MaskRoiUtil maskRoiUtil = new MaskRoiUtilImpl();

    /**
     * Formats the middle directory name with exactly five digits, no grouping and no fraction. 123
     * becomes 00123, and a value above 99999 keeps only its last five digits, e.g. 123456 becomes
     * 23456.
     */
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();

    static {
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumIntegerDigits(5);
        numberFormat.setMaximumIntegerDigits(5);
        numberFormat.setGroupingUsed(false);
    }

    @Override
    public void dumpImages(Scoring scoring, Model model) {
        log.info("dumping images to directory for scoring#{}", scoring.getId());
        // One file per image type, each named by the type and the id, so a later dump of the same
        // scoring targets the same paths.
        for (ImageType imageType : ImageType.values()) {
            ImagePlus imagePlus = model.getImagePlus(imageType);
            writeImagePlusToDir(imagePlus, imageType, scoring);
        }
    }

    private void writeImagePlusToDir(ImagePlus imagePlus, ImageType imageType, Scoring scoring) {
        byte[] bytes = imagePlusConvertUtil.convertImagePlusToTiffBytes(imagePlus);
        // Looking up the file also creates the scoring's directories, so the write has somewhere
        // to go.
        File file = getFileForImageType(scoring, imageType);
        log.debug("writing image file for scoring#{} for imageType{} in file {}", scoring.getId(), imageType, file.getAbsolutePath());
        FileUtils.writeBytesToFile(bytes, file);
    }

    @Override
    public File getFileForImageType(Scoring scoring, ImageType imageType) {
        File imageDir = getScoringImageDir(scoring);
        // The name is the lower-cased type plus the id, e.g. type 'DAPI' with id 7 gives
        // dapi_7.tif, which passes the name and extension checks that deletion applies.
        String fileName = String.format("%s_%s.tif", imageType.toString().toLowerCase(), scoring.getId());
        return new File(imageDir, fileName);
    }

    @Override
    public ImagePlus getAnnotatedImagePlus(Model model) {
        // Works on a copy, so drawing outlines and names into pixels leaves the model's DAPI image
        // unchanged.
        ImagePlus imagePlus = copyImagePlus(model.getImagePlus(ImageType.DAPI));
        for (NucleusEntry nucleusEntry: model.getNucleusHolder().getNucleusEntrys()) {
            // For each nucleus, the outline and then the name are burnt into the copy's pixels.
            pixelModifier.applyRoiToImagePlus(nucleusEntry.getRoi(), imagePlus);
            TextRoi textRoi = nucleusEntryToTextRoi(nucleusEntry);
            pixelModifier.applyRoiToImagePlus(textRoi, imagePlus);
        }
        return imagePlus;
    }

    //name at the average point of the nucleus, not the point of the original clicked Roi
    private TextRoi nucleusEntryToTextRoi(NucleusEntry nucleusEntry) {
        Mask mask = maskRoiUtil.roiToMask(nucleusEntry.getRoi());
        Point point = maskConvertUtil.averagePoint(mask);
        return new TextRoi(point.getX(), point.getY(), nucleusEntry.getName());
    }

// make a deep copy of ImagePlus (expects 16-bit pixels)

    private static ImagePlus copyImagePlus(ImagePlus srcImagePlus) {
        ImageProcessor srcProcessor = srcImagePlus.getProcessor();
        // The cast throws ClassCastException for any image whose pixels aren't a short array. Only
        // the pixel array is duplicated, into a new processor of the same kind and size.
        short[] srcPixels = (short[]) srcProcessor.getPixels();
        short[] dstPixels = Arrays.copyOf(srcPixels, srcPixels.length);
        ImageProcessor dstProcessor = srcProcessor.createProcessor(srcImagePlus.getWidth(), srcImagePlus.getHeight());
        dstProcessor.setPixels(dstPixels);
        return new ImagePlus("copy", dstProcessor);
    }

    private File getScoringImageDir(Scoring scoring) {
        File middleDir = getMiddleDir(scoring);
        String name = getScoringDirName(scoring);
        File dir = new File(middleDir, name);
        // Created when missing, so any lookup, removal included, leaves this directory in place
        // for the checks that follow.
        if (!dir.exists()) {
            log.info("Creating scoringImageDir: {}", dir.getAbsolutePath());
            dir.mkdirs();
        }
        return dir;
    }

    private String getScoringDirName(Scoring scoring) {
        Long id = scoring.getId();
        // A scoring without an id fails here with IllegalArgumentException, before any path is
        // built.
        Assert.notNull(id, "scoring id is null");
        return String.valueOf(id);
    }

    private File getMiddleDir(Scoring scoring) {
        Long id = scoring.getId();
        Assert.notNull(id, "scoring id is null");
        File baseImageDir = getBaseImageDir();
        String name = getMiddleScoringImageDirName(id);
        File dir = new File(baseImageDir, name);
        dir.mkdirs();
        return dir;
    }

    //we don't want there to be too many scorings in a directory, so 100/dir
    private String getMiddleScoringImageDirName(long scoringId) {
        // Integer division groups ids: 0 to 99 go to 00000, 100 to 199 to 00001, and 12345 to
        // 00123.
        scoringId = scoringId / 100;
        return numberFormat.format(scoringId);
    }

    private File getBaseImageDir() {
        File dataDir = getDataDir();
        File dir = new File(dataDir, "images");
        if (!dir.exists()) {
            log.info("Creating baseImageDir: {}", dir.getAbsolutePath());
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public File getDataDir() {
        try {
            File dir = new File(dataDirName);
            if (!dir.exists()) {
                log.info("Creating data directory: " + dir.getAbsolutePath());
                dir.mkdirs();
            }
            return dir;
        }     catch (RuntimeException e) {
            log.error("Could not create dataDir", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void removeImages(Scoring scoring) {
        log.info("removing images for scoring#{}", scoring.getId());
        // Each file is checked and deleted on its own. A refusal only logs, so the remaining types
        // and the directory are still tried.
        for (ImageType imageType : ImageType.values()) {
            File file = getFileForImageType(scoring, imageType);
            deleteFile(file);
        }
        deleteScoringDir(scoring);
    }

    private void deleteScoringDir(Scoring scoring) {
        File dir = getScoringImageDir(scoring);
        if (!dir.isDirectory()) {
            log.error("Can't delete scoring directory.  not a directory: {}", dir.getAbsolutePath());
            return;
        }
        // A directory that still holds any file, such as one refused below or one not named by an
        // image type, is kept; the middle directory is never removed.
        if (dir.listFiles().length > 0) {
            log.error("Can't delete scoring directory.  not empty: {}", dir.getAbsolutePath());
            return;
        }
        if (!isInPath(getBaseImageDir(), dir)) {
            log.error("Can't delete scoring dir.  Dir isn't inside imageDir '{}': {}", getBaseImageDir().getAbsolutePath(), dir.getAbsolutePath());
            return;
        }
        log.info("deleting directory for scoringId{}: {}", scoring.getId(), dir.getAbsolutePath());
        dir.delete();
        //don't bother really validating that it got deleted
    }

    private void deleteFile(File file) {
        // Four checks run in turn: plain file, image extension, an image type in the name, and
        // location under the images directory. The first to fail logs and leaves the file.
        if (!file.isFile()) {
            log.error("Can't delete image.  Not a file: {}", file.getAbsolutePath());
            return;
        }
        if (!isValidFileNameExtension(file.getName())) {
            log.error("Can't delete image.  File doesn't have a valid image fileName extension: {}", file.getAbsolutePath());
            return;
        }
        if (!isValidFileNameName(file.getName())) {
            log.error("Can't delete image.  File doesn't have a valid imageType in name: {}", file.getAbsolutePath());
            return;
        }
        if (!isInPath(getBaseImageDir(), file)) {
            log.error("Can't delete image.  File isn't inside imageDir '{}': {}", getBaseImageDir().getAbsolutePath(), file.getAbsolutePath());
            return;
        }
        log.info("deleting file: {}", file.getAbsolutePath());
        boolean wasDeleted = file.delete();
        if (!wasDeleted) {
            log.error("Could not delete image file: {}", file.getAbsolutePath());
            return;
        }
    }

    static boolean isValidFileNameExtension(String fileName) {
        // Case-insensitive and needs the dot, so 'DAPI_7.TIF' passes but a name merely ending in
        // 'tif' does not.
        String[] EXTENSIONS = {"bmp", "jpg", "jpeg", "tif", "tiff", "png", "gif"};
        fileName = fileName.toLowerCase();
        for (String extension : EXTENSIONS) {
            if (fileName.endsWith("."+extension)) {
                return true;
            }
        }
        return false;
    }

    static boolean isValidFileNameName(String fileName) {
        fileName = fileName.toLowerCase();
        for (ImageType imageType : ImageType.values()) {
            // Any occurrence counts, not just a prefix.
            if (fileName.contains(imageType.toString().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    static boolean isInPath(File main, File under) {
        if (under == null) {
            //we've recursed all the way to top
            return false;
        } else if (main.equals(under)) {
            return true;
        } else {
            return isInPath(main, under.getParentFile());
        }
    }

}
