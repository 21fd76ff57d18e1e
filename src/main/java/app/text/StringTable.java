package app.text;

public class StringTable {
  private static final String[] charChunks;
  private static final String[] offsetChunks;
  private static final String[] indexChunks;
  static {
    /* charChunks */
    charChunks = new String[1];
    
    charChunks[0] = "";
    
    /* offsetChunks */
    offsetChunks = new String[3];
    
    offsetChunks[0] = "";
    
    offsetChunks[1] = "";
    
    offsetChunks[2] = "";
    
    /* indexChunks */
    indexChunks = new String[1];
    
    indexChunks[0] = "";
    
  }

  public static String get(int i) {
    return decodeString(i);
  }

  // Each entry in indexChunks is a 32-bit offset stored as two chars (low, high);
  // entries i and i + 1 bound the run of chars in offsetChunks, each of which
  // indexes a char in charChunks.
  public static String decodeString(int i) {
    int indexChunk = i / 4096;
    int prevInIndexChunk = i % 4096;
    
    i++;
    int nextIndexChunk = i / 4096;
    int nextInIndexChunk = i % 4096;
    
    String indexChunkStr = indexChunks[indexChunk];
    String nextIndexChunkStr = indexChunks[nextIndexChunk];
    
    int offset = indexChunkStr.charAt(prevInIndexChunk*2) | (indexChunkStr.charAt(prevInIndexChunk*2 + 1) << 16);
    int nextOffset = nextIndexChunkStr.charAt(nextInIndexChunk*2) | (nextIndexChunkStr.charAt(nextInIndexChunk*2 + 1) << 16);
    
    int len = nextOffset - offset;
    
    char[] dstStr = new char[len];
    
    for (int cOffset = offset, j = 0; j < len; ++j, ++cOffset) {
      int cOffsetChunk = cOffset / 8192;
      int cInOffsetChunk = cOffset % 8192;
      
      String cOffsetChunkStr = offsetChunks[cOffsetChunk];
      
      int charIdx = cOffsetChunkStr.charAt(cInOffsetChunk);
      
      int chunkIdx = charIdx / 8192;
      int chunkOffset = charIdx % 8192;
      
      dstStr[j] = charChunks[chunkIdx].charAt(chunkOffset);
    }
    
    return new String(dstStr);
  }
}
