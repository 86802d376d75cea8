package app.factory3

import app.games.dto.PuzzleCarousel

/** The puzzles a [PuzzlesViewModel] shows: the carousel that the puzzle repository serves. */
typealias PuzzlesList = PuzzleCarousel
