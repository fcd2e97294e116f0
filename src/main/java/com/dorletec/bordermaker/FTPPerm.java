/*
 * Unix-style permissions for owner, group and public, held as nine flags and converted to and from
 * a three-digit string like "755". Each digit is the sum of READ 4, WRITE 2 and EXEC 1;
 * FTPDirectoryBrowse puts the string into a SITE CHMOD command.
 */
package com.dorletec.bordermaker;

public class FTPPerm {
	/**
	 * Bit values OR-ed together into one digit for each class of user.
	 */
	public static int READ = 4;
	public static int WRITE = 2;
	public static int EXEC = 1;
	private boolean ownerRead, ownerWrite, ownerExec, groupRead, groupWrite, groupExec, publicRead, publicWrite, publicExec;

	public boolean isGroupExec() {
		return groupExec;
	}

	public void setGroupExec(final boolean groupExec) {
		this.groupExec = groupExec;
	}

	public boolean isGroupRead() {
		return groupRead;
	}

	public void setGroupRead(final boolean groupRead) {
		this.groupRead = groupRead;
	}

	public boolean isGroupWrite() {
		return groupWrite;
	}

	public void setGroupWrite(final boolean groupWrite) {
		this.groupWrite = groupWrite;
	}

	public boolean isOwnerExec() {
		return ownerExec;
	}

	public void setOwnerExec(final boolean ownerExec) {
		this.ownerExec = ownerExec;
	}

	public boolean isOwnerRead() {
		return ownerRead;
	}

	public void setOwnerRead(final boolean ownerRead) {
		this.ownerRead = ownerRead;
	}

	public boolean isOwnerWrite() {
		return ownerWrite;
	}

	public void setOwnerWrite(final boolean ownerWrite) {
		this.ownerWrite = ownerWrite;
	}

	public boolean isPublicExec() {
		return publicExec;
	}

	public void setPublicExec(final boolean publicExec) {
		this.publicExec = publicExec;
	}

	public boolean isPublicRead() {
		return publicRead;
	}

	public void setPublicRead(final boolean publicRead) {
		this.publicRead = publicRead;
	}

	public boolean isPublicWrite() {
		return publicWrite;
	}

	public void setPublicWrite(final boolean publicWrite) {
		this.publicWrite = publicWrite;
	}

	/**
	 * With no string, every flag is false and toString gives "000".
	 */
	public FTPPerm() {

	}

	public FTPPerm(final String perm) {
		parse(perm);
	}

	@Override
	public String toString() {
		// Each digit ORs in the bits of its three flags. Owner rwx gives 7, group r-x gives 5 and
		// public r-- gives 4, so the result is "754".
		int owner = 0, group = 0, pub = 0;
		owner |= ownerRead ? READ : 0;
		owner |= ownerWrite ? WRITE : 0;
		owner |= ownerExec ? EXEC : 0;
		group |= groupRead ? READ : 0;
		group |= groupWrite ? WRITE : 0;
		group |= groupExec ? EXEC : 0;
		pub |= publicRead ? READ : 0;
		pub |= publicWrite ? WRITE : 0;
		pub |= publicExec ? EXEC : 0;
		return String.valueOf(owner) + String.valueOf(group) + String.valueOf(pub);
	}

	/**
	 * Reads the first three characters as separate decimal digits and ignores anything after them.
	 * "754" gives owner read, write and exec, group read and exec, and public read. Each flag
	 * tests one bit, so a 9 counts as exec only. A null string, one shorter than three characters,
	 * or a non-digit raises a RuntimeException that names the input.
	 */
	private void parse(final String perm) {
		try {
			final int owner = Integer.parseInt(perm.substring(0, 1));
			final int group = Integer.parseInt(perm.substring(1, 2));
			final int pub = Integer.parseInt(perm.substring(2, 3));
			ownerRead = (owner & READ) != 0;
			ownerWrite = (owner & WRITE) != 0;
			ownerExec = (owner & EXEC) != 0;
			groupRead = (group & READ) != 0;
			groupWrite = (group & WRITE) != 0;
			groupExec = (group & EXEC) != 0;
			publicRead = (pub & READ) != 0;
			publicWrite = (pub & WRITE) != 0;
			publicExec = (pub & EXEC) != 0;
		} catch (final Exception e) {
			throw new RuntimeException("Error parsing permissions: " + perm, e);
		}
	}
}
