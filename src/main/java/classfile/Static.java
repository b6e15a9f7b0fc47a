/*
 * The class-file viewer's registry of classes with static state: regClass records a class's id
 * from its static initializer; initStatics re-runs that class's initStatics and clearStatics
 * resets its statics.
 */
package classfile;

import java.util.Vector;

import classfile.dzanis.dzanis;
import lib.Stack;

public final class Static extends Stack {

    /**
     * Shared by every Static instance through the Stack constructor; each class's static
     * initializer appends its id once when the class loads, so ids appear in load order.
     */
    private static Vector classRegistry = new Vector();

    public Static() {
        super(classRegistry);
    }

    public static void regClass(int classId) {
        classRegistry.addElement(new Integer(classId));
    }

    /**
     * Ids with no case here, such as 3, fall through and do nothing.
     */
    public final void initStatics(int classId) {
        switch (classId) {
        case 0:
            dzanis.initStatics();
            break;
        case 1:
            FileBuffer.initStatics();
            break;
        case 2:
            TagNames.initStatics();
            break;
        case 8:
            TextViewer.initStatics();
            break;
        case 9:
            FontRenderer.initStatics();
            break;
        }
    }

    /**
     * Stack.reset clears every registered id before initialising any, so these fields stay null or
     * zero until the matching initStatics runs; dzanis.initStatics sets nothing, so display stays
     * null until a new dzanis is built.
     */
    public final void clearStatics(int classId) {
        switch (classId) {
        case 0:
            dzanis.display = null;
            break;
        case 1:
            FileBuffer.data = null;
            FileBuffer.pos = 0;
            FileBuffer.limit = 0;
            break;
        case 2:
            TagNames.names = null;
            break;
        case 8:
            TextViewer.totalSize = 0;
            TextViewer.chunkSize = 0;
            TextViewer.currentPath = null;
            break;
        case 9:
            FontRenderer.sheet = null;
            FontRenderer.glyphs = null;
            FontRenderer.glyphHeight = 0;
            FontRenderer.glyphWidth = 0;
            break;
        }
    }
}
