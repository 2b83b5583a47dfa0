/*
 * Collects a seed structure plus the structures reachable through connection dependencies whose
 * configured IFF frequency equals the seed's. A FIFO queue of (id, depth) nodes and a visited set
 * drive the breadth-first walk. Each structure is looked up by id when it is enqueued and again
 * when it is dequeued.
 */
package com.example.blankmod;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/// Picks the transitive neighbours of a seed Sable structure that share its IFF frequency, following
/// connection dependencies breadth-first: at most `MAX_DEPTH` hops and `MAX_COMPONENTS` structures
/// total. Without a configured seed frequency only the seed itself is returned.
public final class CompoundStructureResolver {
    public static final int MAX_COMPONENTS = 16;
    public static final int MAX_DEPTH = 6;

    private CompoundStructureResolver() {}

    public static List<CannonProjectileVelocityCompat.SableSpace> resolve(
            ServerLevel level,
            CannonProjectileVelocityCompat.SableSpace seed
    ) {
        List<CannonProjectileVelocityCompat.SableSpace> result = new ArrayList<>();
        Set<UUID> visited = new HashSet<>();
        ArrayDeque<Node> queue = new ArrayDeque<>();
        // An empty seed frequency still adds the seed, but the check below then stops any
        // expansion.
        OptionalInt targetFrequency = seed.configuredIffFrequency();
        queue.add(new Node(seed.id(), 0));

        while (!queue.isEmpty() && result.size() < MAX_COMPONENTS) {
            Node node = queue.removeFirst();
            // The same id can be queued twice before it is first visited, and the second copy is
            // dropped here.
            if (!visited.add(node.structureId())) {
                continue;
            }
            CannonProjectileVelocityCompat.SableSpace structure = CannonProjectileVelocityCompat
                    .sableSpaceById(level, node.structureId());
            // An id that no longer resolves, the seed included, is skipped, so the result can be
            // empty.
            if (structure == null) {
                continue;
            }
            result.add(structure);
            // Nodes at MAX_DEPTH are still added but never expanded: the seed sits at depth 0, so
            // members reach depth 6, seven levels in all.
            if (node.depth() >= MAX_DEPTH || targetFrequency.isEmpty()) {
                continue;
            }
            OptionalInt frequency = structure.configuredIffFrequency();
            // A dequeued structure expands only if its own frequency, read at this lookup, still
            // equals the seed's.
            if (frequency.isEmpty() || frequency.getAsInt() != targetFrequency.getAsInt()) {
                continue;
            }
            for (UUID dependency : structure.connectionDependencies()) {
                if (visited.contains(dependency)) {
                    continue;
                }
                CannonProjectileVelocityCompat.SableSpace neighbour = CannonProjectileVelocityCompat
                        .sableSpaceById(level, dependency);
                if (neighbour == null) {
                    continue;
                }
                OptionalInt neighbourFrequency = neighbour.configuredIffFrequency();
                // Neighbours with no frequency or a different one are never queued, which keeps
                // the walk inside one IFF group.
                if (neighbourFrequency.isPresent()
                        && neighbourFrequency.getAsInt() == frequency.getAsInt()) {
                    queue.addLast(new Node(dependency, node.depth() + 1));
                }
            }
        }
        // The result is in visiting order, with the seed first when it resolves, and the returned
        // copy is immutable.
        return List.copyOf(result);
    }

    private record Node(UUID structureId, int depth) {}
}
