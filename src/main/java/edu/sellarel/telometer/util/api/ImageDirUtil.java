package edu.sellarel.telometer.util.api;

import edu.sellarel.telometer.bean.ImageType;
import edu.sellarel.telometer.bean.Model;
import edu.sellarel.telometer.bean.Scoring;

import ij.ImagePlus;

import java.io.File;

/**
 * Stores per-scoring image files beneath the data directory.
 */
public interface ImageDirUtil {

	/*
	 * Writes all ImagePlus to disk as .tif files.
	 */
	void dumpImages(Scoring scoring, Model model);

	/**
	 * Deletes this scoring's image files and then its directory if it is left empty.
	 */
	void removeImages(Scoring scoring);

	/*
	 * Gets Annotated DAPI ImagePlus.
	 * Annotation is of nuclei and their names.
	 */
	ImagePlus getAnnotatedImagePlus(Model model);

	/*
	 *  Gets File for this Scoring + ImageType.
	 */
	File getFileForImageType(Scoring scoring, ImageType imageType);

	/*
	 * Returns Directory where all data will be stored, creating it if missing
	 */
	File getDataDir();

}
