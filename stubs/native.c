/* Stand-in for the game's native libraries (the Cocos2d-x engine and its
 * helpers: libcppsqlite3, libcasdkjni, libidentifyapp, libbeautyboss).
 * The engine is not rebuilt; the build compiles this empty file into each
 * lib<name>.so so that BeautyBoss's System.loadLibrary calls succeed. */
