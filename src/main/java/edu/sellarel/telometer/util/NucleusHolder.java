/*
 * Holds nucleus entries whose names are unique once trimmed and lower-cased. Every lookup scans
 * the set linearly, and getNucleusEntrys returns the backing set itself, so changes made by
 * callers alter this holder.
 */
package edu.sellarel.telometer.util;

import edu.sellarel.telometer.bean.NucleusEntry;

import java.util.HashSet;
import java.util.Set;

import org.springframework.util.Assert;

public class NucleusHolder {

	private final Set<NucleusEntry> nucleusEntrys = new HashSet<NucleusEntry>();
	
	public void addNucleusEntry(NucleusEntry nucleusEntry) {
		// Throws IllegalArgumentException on a clash, e.g. adding 'n1 ' while 'N1' exists.
		Assert.isNull(findByName(nucleusEntry.getName()), "name already used: "+nucleusEntry);
		nucleusEntrys.add(nucleusEntry);
	}
	
	public void removeByName(String name) {
		NucleusEntry nucleusEntry = findByName(name);
		if (nucleusEntry != null) {
			nucleusEntrys.remove(nucleusEntry);
		}
	}
	
	public void clear() {
		nucleusEntrys.clear();
	}
	
	private NucleusEntry findByName(String name) {
		name = name.trim().toLowerCase();
		for (NucleusEntry nucleusEntry : nucleusEntrys) {
			if (nucleusEntry.getName().trim().toLowerCase().equals(name)) {
				return nucleusEntry;
			}
		}
		return null;
	}
	
	public boolean nameExists(String name) {
		return findByName(name) != null;
	}

	/*
	 * Kind of a one-off method.  Is N1, N2, etc
	 */
	public String getNextName() {
		// Returns the lowest free number, so with N1 and N3 held the result is N2; N0 means N1 to
		// N9998 are all taken.
		for (int i=1; i < 9999; i++) {
			String name = "N"+i;
			if (!nameExists(name)) {
				return name;
			}
		}
		return "N0";
	}
	
	public Set<NucleusEntry> getNucleusEntrys() {
		return nucleusEntrys;
	}

	public boolean isEmpty() {
		return nucleusEntrys.isEmpty();
	}

}
