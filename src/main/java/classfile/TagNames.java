/*
 * The names of the constant pool tags, by tag.
 */
package classfile;

public final class TagNames {

    public static String[] names;

    static {
        Static.regClass(2);
        initStatics();
    }

    public static void initStatics() {
        names = new String[] { "", "Utf8", "", "Integer", "Float", "Long", "Double", "Class", "String", "Fieldref",
                "Methodref", "InterfaceMethodref", "NameAndType" };
    }
}
