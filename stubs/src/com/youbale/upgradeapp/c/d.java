// Stand-in for the upgrade SDK's dialog class (not served): only a field's type.
package com.youbale.upgradeapp.c;

public class d {
}
