package androidx.emoji2.text

/**
 * Helper to clear emoji exclusions.
 */
internal object AppleEmojiExclusions {
  /**
   * Function to clear all the emoji exclusions.
   */
  fun clear(repo: MetadataRepo) {
    val metadataList = repo.getMetadataList()
    var i = 0
    val listLength = metadataList.listLength()
    // Every index below listLength is visited, so no emoji keeps its exclusion flag.
    while (i < listLength) {
      repo.getOrCreateEmojiRasterizer(i).setExclusion(false)
      i++
    }
  }
}
