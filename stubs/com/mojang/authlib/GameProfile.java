// Stand-in d'authlib (Mojang) : le profil du joueur.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
