// Stand-in for an obfuscated licence library's refusal reason (no registry serves it).
package com.github.a.b.a;

public enum c {
    NOT_LICENSED
}
