package com.tuershen.nbtlibraryfix;

import com.tuershen.nbtlibraryfix.api.CompoundLibraryApi;

/** Stand-in for the NBTLibraryFix plug-in: hands out its compound library. */
public final class NBTLibraryMain {

    public static final CompoundLibraryApi libraryApi = new CompoundLibraryApi();

    private NBTLibraryMain() {
    }
}
