// Stand-in for the Umeng update SDK (not served by any registry): a newer version's details (there never is one).
package com.umeng.update;

public class UpdateResponse {
}
