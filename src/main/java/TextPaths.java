/**
 * Holds the class-path locations of six text resource files as one shared constant array.
 */
public interface TextPaths {
    public static final String[] TEXT_PATHS =
            {
                "/text/gtbEN.b", "/text/gtbES.b", "/text/gtbFR.b",
                    "/text/gtbIT.b", "/text/gtbPT.b", "/text/gtbPO.b"
            };
}
