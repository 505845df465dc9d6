/*
 * Ties each administrable category to its entity class, so code can move between a class and its
 * enum constant in either direction.
 */
package edu.sellarel.telometer.bean;

public enum AdminType
{
	PROJECT(Project.class),
	TISSUE_TYPE(TissueType.class),
	LESION_TYPE(LesionType.class),
	CELL_TYPE(CellType.class),
	PRESET(Preset.class);

	private final Class clazz;

	AdminType(final Class clazz)
	{
		this.clazz = clazz;
	}

	public Class getClazz()
	{
		return clazz;
	}

	/**
	 * Linear scan over all constants comparing classes by equals; returns null, not an exception,
	 * when no constant maps to the class.
	 */
	public static AdminType clazzToLookupType(final Class clazz)
	{
		for (final AdminType adminType : AdminType.values())
		{
			if (adminType.getClazz().equals(clazz))
			{
				return adminType;
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		// Yields the simple class name, e.g. "Project" for PROJECT.
		return clazz.getSimpleName();
	}
}
