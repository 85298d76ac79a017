// Stand-in for the HN union SDK (not served anywhere): the signed-in player; the game reads nothing of it.
package com.hn.union.hnu.spg.model;

public class UserInfo {
}
